/*
 * Empty interface that DefaultNetworkHandler implements; it declares no methods.
 */
package com.solrania.web;

public interface INetworkHandler {

}
