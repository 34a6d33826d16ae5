/*
 * A plain list of CalculationValue entries, kept in the order they were read.
 */
package com.fenvolia.autotools.json.read;

import java.util.ArrayList;

public class CalculationValues extends ArrayList<CalculationValue>{
}
