package com.norrelio.model.artFilter;

/**
 * Reply of the getFilters requests, which nothing calls; no field of it is read.
 */
public class Filters {
}
