package com.solvivan.org.mm.fragments

/**
 * Bundle key string; any writer and reader of this entry must use this same value.
 */
const val LEARNING_OUTCOME_INFO_KEY = "LearningOutcome"
