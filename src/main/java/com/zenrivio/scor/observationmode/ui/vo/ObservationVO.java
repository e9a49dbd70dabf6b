/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.zenrivio.scor.observationmode.ui.vo;

public class ObservationVO {
}
