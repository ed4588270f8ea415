/*
 * Declares an empty class with no fields or methods.
 */
package com.solrania.adapter;

public class EntitiesRecyclerAdapter {
}
