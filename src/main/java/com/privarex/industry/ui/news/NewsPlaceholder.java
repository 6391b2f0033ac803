/*
 * Declares an empty class with no members or behaviour in the news package.
 */
package com.privarex.industry.ui.news;

public class NewsPlaceholder {
}
