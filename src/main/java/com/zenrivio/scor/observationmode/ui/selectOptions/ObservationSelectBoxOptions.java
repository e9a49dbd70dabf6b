/*
 * Builds the option lists for three select boxes: which observation field to search on, which
 * observation type to filter by, and which text operator to match with. Each method creates a new
 * ArrayList on every call and fills it in a fixed order, so that order is the order shown, and a
 * caller may change its list without affecting later calls. Each entry pairs a submitted value
 * with a resource key for its label. Type and operator entries take both parts from enum members
 * in ObservationModeConstants.
 */
package com.zenrivio.scor.observationmode.ui.selectOptions;

import com.zenrivio.scor.observationmode.ObservationModeConstants;

import java.util.ArrayList;
import java.util.List;

public class ObservationSelectBoxOptions {


	/**
	 * Returns three entries whose values are the plain field names parentName, binaryName and
	 * observationType, so code that reads the selected value must expect exactly these strings.
	 */
	public static List <ObservationSelectBoxOption> getObservationSelectBoxOptions(){
		List <ObservationSelectBoxOption> boxOptions = new ArrayList<ObservationSelectBoxOption>();
		
		boxOptions.add(new ObservationSelectBoxOption("parentName", "scor.observation.select.option.parentName"));
		boxOptions.add(new ObservationSelectBoxOption("binaryName", "scor.observation.select.option.binaryName"));
		boxOptions.add(new ObservationSelectBoxOption("observationType", "scor.observation.select.option.observationType"));
		
		return boxOptions;
	}

	/**
	 * Returns eight entries; ALL is added first, so it heads the list, and the seven concrete
	 * types follow it.
	 */
	public static List<ObservationSelectBoxOption> getObservationTypeOptions() {
		List <ObservationSelectBoxOption> boxOptions = new ArrayList<ObservationSelectBoxOption>();
		
		// Integer.toString turns the enum's int code into text, so a code of 3 becomes the option
		// value 3; value and label come from the same member, which keeps them paired.
		boxOptions.add(new ObservationSelectBoxOption(Integer.toString(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.ALL.getCode()), 
				ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.ALL.getResourceKey()));
		
		boxOptions.add(new ObservationSelectBoxOption(Integer.toString(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.ACTX_INSTALL_PREVENTED.getCode()), 
				ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.ACTX_INSTALL_PREVENTED.getResourceKey()));
		
		boxOptions.add(new ObservationSelectBoxOption(Integer.toString(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.EXECUTION_DENIED.getCode()), 
				ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.EXECUTION_DENIED.getResourceKey()));
		
		boxOptions.add(new ObservationSelectBoxOption(Integer.toString(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.WRITE_DENIED.getCode()), 
				ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.WRITE_DENIED.getResourceKey()));
		boxOptions.add(new ObservationSelectBoxOption(Integer.toString(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.NX_VIOLATION.getCode()), 
				ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.NX_VIOLATION.getResourceKey()));
		boxOptions.add(new ObservationSelectBoxOption(Integer.toString(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.PKG_MODIFICATION_PREVENTED.getCode()), 
				ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.PKG_MODIFICATION_PREVENTED.getResourceKey()));
		boxOptions.add(new ObservationSelectBoxOption(Integer.toString(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.PROCESS_HIJACK.getCode()), 
				ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.PROCESS_HIJACK.getResourceKey()));
		boxOptions.add(new ObservationSelectBoxOption(Integer.toString(ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.VASR_VIOLATION.getCode()), 
				ObservationModeConstants.OBSERVATION_TYPE_OPTIONS.VASR_VIOLATION.getResourceKey()));
		
		
		return boxOptions;
	}

	/**
	 * Returns five match operators; unlike the type codes, each code goes in as getCode returns
	 * it, with no Integer.toString step.
	 */
	public static List<ObservationSelectBoxOption> getObservationOperatorOptions() 
	{
		List <ObservationSelectBoxOption> boxOptions = new ArrayList<ObservationSelectBoxOption>();
		
		boxOptions.add(new ObservationSelectBoxOption(ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.EQUALS.getCode(), 
				ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.EQUALS.getResourceKey()));
		boxOptions.add(new ObservationSelectBoxOption(ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.BEGINS_WITH.getCode(), 
				ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.BEGINS_WITH.getResourceKey()));
		boxOptions.add(new ObservationSelectBoxOption(ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.ENDS_WITH.getCode(), 
				ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.ENDS_WITH.getResourceKey()));
		boxOptions.add(new ObservationSelectBoxOption(ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.CONTAINS.getCode(), 
				ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.CONTAINS.getResourceKey()));
		boxOptions.add(new ObservationSelectBoxOption(ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.DOES_NOT_CONTAIN.getCode(), 
				ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.DOES_NOT_CONTAIN.getResourceKey()));
		
		
		return boxOptions;
	}


}
