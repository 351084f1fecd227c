// Stand-in for DataFixerUpper: a plain replacement with only the members this project calls.
package com.mojang.datafixers.types;

public class Type<T> {
}
