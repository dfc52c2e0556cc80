package com.example.caminosantiago;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
