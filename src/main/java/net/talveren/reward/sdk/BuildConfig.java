package net.talveren.reward.sdk;

public final class BuildConfig {
  public static final int VERSION_CODE = 1;
}
