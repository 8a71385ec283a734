/*
 * Empty marker class with no members, fields or behavior.
 */
package com.syvodex.syvodex;

public final class SyvoDexApplication_ComponentTreeDeps {
}
