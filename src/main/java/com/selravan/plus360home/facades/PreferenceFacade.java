/*
 * Offers one-call SharedPreferences writes by key for subclasses. Each write opens its own editor
 * and applies it on the spot, so a series of puts is a series of separate edits rather than one
 * batch.
 */
package com.selravan.plus360home.facades;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Implements helper methods for writing to SharedPreferences.
 */
public class PreferenceFacade {
  
  private SharedPreferences preferences;
  
  public PreferenceFacade(SharedPreferences preferences) {
    this.preferences = preferences;
  }
  
  /**
   * Removes every key in this preferences file, not just the ones a subclass uses.
   */
  public void clear() {
    preferences.edit().clear().apply();
  }
  
  protected void putBoolean(String key, boolean value) {
    preferences.edit().putBoolean(key, value).apply();
  }
  
  protected void putFloat(String key, float value) {
    preferences.edit().putFloat(key, value).apply();
  }
  
  protected void putInt(String key, int value) {
    preferences.edit().putInt(key, value).apply();
  }
  
  protected void putLong(String key, long value) {
    preferences.edit().putLong(key, value).apply();
  }
  
  /**
   * apply() updates the in-memory values at once and writes them to disk in the background, so a
   * read right after sees the new value.
   */
  protected void putString(String key, String value) {
    preferences.edit().putString(key, value).apply();
  }
  
  protected void putStringSet(String key, Set<String> values) {
    preferences.edit().putStringSet(key, values).apply();
  }
  
  protected void remove(String key) {
    preferences.edit().remove(key).apply();
  }
}
