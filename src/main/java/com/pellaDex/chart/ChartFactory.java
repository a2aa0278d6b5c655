/*
 * Declares an empty public class with no fields or methods.
 */
package com.pellaDex.chart;

public class ChartFactory {
}
