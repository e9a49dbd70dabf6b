/*
 * Declares an empty class; it has no fields, methods or behavior.
 */
package com.zenrivio.scor.diag.manager;

public class DiagnosticsManager
{
}
