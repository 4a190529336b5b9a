package com.solletix.core.jsonmodels;

/** A unique selling point of the loyalty programme; its fields come with the code that reads them. */
public class Usp {
}
