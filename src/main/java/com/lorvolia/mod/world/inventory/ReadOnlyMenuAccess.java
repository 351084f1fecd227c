/*
 * Declares a single setter for a read-only flag on implementing menus.
 */
package com.lorvolia.mod.world.inventory;

public interface ReadOnlyMenuAccess {

  void setReadOnly(boolean readOnly);
}
