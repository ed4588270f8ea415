/*
 * Holds a month and a year; pairs sort newest first.
 */
package com.solrania.model.view;

import androidx.annotation.NonNull;

public class MonthYearPair implements Comparable<MonthYearPair> {
  public int year;
  public int month;

  public MonthYearPair(int month, int year) {
    this.month = month;
    this.year = year;
  }

  @Override
  public int compareTo(@NonNull MonthYearPair o) {
    // Year is compared first. For example, (3, 2020) against (11, 2019) returns -1, so the 2020
    // pair sorts ahead.
    if (year < o.year) {
      return 1;
    }
    if (year > o.year) {
      return -1;
    }
    if (month < o.month) {
      return 1;
    }
    if (month > o.month) {
      return -1;
    }

    return 0;
  }
}
