/*
 * Names the three states of a load: success, error or loading.
 */
package com.solrania.util

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
