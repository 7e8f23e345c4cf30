package com.veldeto.data;

/** Life stages of an axolotl. */
public enum AxolotlStage { ROE, BABY, ADULT }
