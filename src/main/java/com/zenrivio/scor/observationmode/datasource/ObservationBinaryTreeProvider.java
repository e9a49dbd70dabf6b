/*
 * Builds and queries an in-memory tree of observations linked through their parent auto ids. The
 * root is given to the constructor, and setChildObservations then attaches descendants level by
 * level. Every node is recorded in a map keyed by the decimal string of its auto id, which is how
 * getNodeByKey, getChildObservations and getPathFromRootToNode find nodes. Resource and locale
 * should be set before building, since they are used to make node labels.
 */
package com.zenrivio.scor.observationmode.datasource;

import com.zenrivio.orion.core.ui.control.TreeDataProvider;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.manager.ObservationModeManagerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

public class ObservationBinaryTreeProvider implements TreeDataProvider {

	private static final Logger logger = SCLogger.getLogger();
	
    /**
     * May stay null if the constructor is given null; setChildObservations reads it without
     * checking.
     */
    private ObservationBinaryTreeNode rootNode = null;
    private String hostName = "";
	private Resource resource;
	private Locale locale;
    
	/**
	 * Key-to-node index shared by all lookups; replacing it with setObservationBinaryTreeMap drops
	 * every node registered earlier.
	 */
	private Map<String, ObservationBinaryTreeNode> observationBinaryTreeMap = new HashMap<String, ObservationBinaryTreeNode>();
    private String showRootNode = "";
    
    private void addToMap(ObservationBinaryTreeNode node) {
        // A node whose key is already present replaces the earlier entry.
        getObservationBinaryTreeMap().put(node.getKey(), node);
    }
    
    public ObservationBinaryTreeProvider(ObservationBinaryTreeNode rootNode) {
        super();
        if (null != rootNode) {
                addToMap(rootNode);
                this.rootNode = rootNode;
            }        
    }

    /**
     * <p>
     * This method builds the tree nodes with given the list of observations. <br>
     * First check if the root node already set with observation, then add the observations 
     * to the root node by using the observation tree map. 
     * </p> 
     */
	public void setChildObservations(List<Observation> observationsForTree, Observation childRootObservation) {
        // Breadth-first queue of observations whose children still need to be found.
        LinkedList<Observation> observationList = new LinkedList<Observation>();

        // A root without an observation means the tree hangs under a separate child-root node
        // built from childRootObservation; otherwise the root's own observation starts the walk.
        if (rootNode.getObservation() == null) {
            ObservationBinaryTreeNode childRootNode = new ObservationBinaryTreeNode(Integer.toString(childRootObservation.getAutoId()), ObservationModeManagerHelper.getNameForTreeNode(
                childRootObservation, this.resource, this.locale)
            );

            childRootNode.setObservation(childRootObservation);

            addToMap(childRootNode);
            // The caller's list is modified: the child root and every observation that gets placed
            // are removed from it.
            observationsForTree.remove(childRootObservation);

            observationList.add(childRootObservation);

            while (!observationList.isEmpty()) {
                Observation currentObservation = observationList.remove();
                ObservationBinaryTreeNode currentNode = getObservationBinaryTreeMap().get(Integer.toString(currentObservation.getAutoId()));

                LinkedList<Observation> removeList = new LinkedList<Observation>();
                List<ObservationBinaryTreeNode> childNodeList = new ArrayList<ObservationBinaryTreeNode>();

                for (Observation observation : observationsForTree) {
                    // Only observations with a non-null, non-zero parent id that matches the
                    // current observation's auto id become children; in this branch the current
                    // observation must also have a process id.
                    if (observation.getParentAutoId() != null && observation.getParentAutoId() != 0 && currentObservation.getProcessId() != null
                        && currentObservation.getAutoId() == observation.getParentAutoId()) {

                        ObservationBinaryTreeNode childNode = new ObservationBinaryTreeNode(Integer.toString(observation.getAutoId()), ObservationModeManagerHelper.getNameForTreeNode(
                        	observation, this.resource, this.locale));
                        childNode.setObservation(observation);
                        childNodeList.add(childNode);
                        addToMap(childNode);

                        // Matches are collected and removed after the scan, because removing them
                        // while iterating would break the for-each loop. Removing placed
                        // observations also means each one is attached once and the loop ends.
                        removeList.add(observation);
                        observationList.add(observation);
                    }
                }

                if (!childNodeList.isEmpty()) {
                    currentNode.setChildren(childNodeList);
                    observationsForTree.removeAll(removeList);
                }
            }

            // Example: with the child root as id 1, and ids 2 (parent 1), 3 (parent 2) and 4
            // (parent 9), ids 2 and 3 are placed under 1, while 4 is left over and a count of 1 is
            // logged.
            if (!observationsForTree.isEmpty()) {
                logger.warn("Some Child observations are left: " + observationsForTree.size());
            }

            // The subtree is hung under the root only after it is fully built.
            rootNode.setChildren(Arrays.asList(childRootNode));
        } else {

            // The root observation is not removed from the list here, so it has to be present in
            // the map under its auto id for the lookup below to find it.
            observationList.add(rootNode.getObservation());

            while (!observationList.isEmpty()) {
                Observation currentObservation = observationList.remove();
                ObservationBinaryTreeNode currentNode = getObservationBinaryTreeMap().get(Integer.toString(currentObservation.getAutoId()));

                LinkedList<Observation> removeList = new LinkedList<Observation>();
                List<ObservationBinaryTreeNode> childNodeList = new ArrayList<ObservationBinaryTreeNode>();

                for (Observation observation : observationsForTree) {
                    // The same matching as the other branch, but without the process-id condition.
                    if (observation.getParentAutoId() != null && observation.getParentAutoId() != 0 && currentObservation.getAutoId() == observation.getParentAutoId()) {

                        ObservationBinaryTreeNode childNode = new ObservationBinaryTreeNode(Integer.toString(observation.getAutoId()), ObservationModeManagerHelper.getNameForTreeNode(
                        	observation, this.resource, this.locale));
                        childNode.setObservation(observation);
                        childNodeList.add(childNode);
                        addToMap(childNode);

                        removeList.add(observation);
                        observationList.add(observation);
                    }
                }

                if (!childNodeList.isEmpty()) {
                    currentNode.setChildren(childNodeList);
                    observationsForTree.removeAll(removeList);
                }
            }

            if (!observationsForTree.isEmpty()) {
                logger.warn("Some Child observations are left: " + observationsForTree.size());
            }
        }
    }

    @Override
    public ObservationBinaryTreeNode getNodeByKey(String key) throws Exception {
        return getObservationBinaryTreeMap().get(key);
    }

    @Override
    public ObservationBinaryTreeNode getRoot() throws Exception {
        return rootNode;
    }

    /**
     * <p>
     * This method get a list of observations that are under a root observation. <br>
     * First get the tree node with the root observation id from the tree map, then walk through the children of the node 
     * to get the observation from the node. The new observations list sorted by DetectedUTC. 
     * </p> 
     */
    public List<Observation> getChildObservations(int observationId) throws Exception {
         // Works breadth-first from the node whose key is observationId. The result includes that
         // node's own observation, and nodes without an observation are skipped.
         ObservationBinaryTreeNode obBinaryTreeNode = getNodeByKey(Integer.toString(observationId));
         LinkedList<ObservationBinaryTreeNode> observationList = new LinkedList<ObservationBinaryTreeNode>();
         LinkedList<Observation> childObservationList = new LinkedList<Observation>();
        
         observationList.add(obBinaryTreeNode); 
        
         while (!observationList.isEmpty()) {
             ObservationBinaryTreeNode currentNode = observationList.remove();
            
             if(null != currentNode.getObservation()){
            	 childObservationList.add(currentNode.getObservation());            	 
             }
            
             if( ( null != currentNode.getChildren() ) && ( !currentNode.getChildren().isEmpty() ) ){
            	 observationList.addAll(currentNode.getChildren());
             }
         }
        
         // Sorted ascending by detected UTC; ties keep their breadth-first order, because
         // Collections.sort is stable.
         Collections.sort(childObservationList, new Comparator<Observation>(){
         @Override
            public int compare(Observation ob1, Observation ob2) {
                return ob1.getDetectedUTC().compareTo(ob2.getDetectedUTC());
            }
         });
                
         return childObservationList;
    }


    public void setObservationBinaryTreeMap(
            Map<String, ObservationBinaryTreeNode> observationBinaryTreeMap) {
        this.observationBinaryTreeMap = observationBinaryTreeMap;
    }

    public Map<String, ObservationBinaryTreeNode> getObservationBinaryTreeMap() {
        return observationBinaryTreeMap;
    }

    public void setShowRootNode(String showRootNode) {
        this.showRootNode = showRootNode;
    }

    public String getShowRootNode() {
        return showRootNode;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
	
	
	/**
	 * Returns the quoted keys from parentNodeId down to nodeToBeSelected joined by commas, e.g.
	 * for the chain 1 → 2 → 3 it returns "1","2","3" with each key in double quotes. It returns an
	 * empty string if either id is missing or the target is not below the start node.
	 */
	public String getPathFromRootToNode(int parentNodeId, int nodeToBeSelected) throws Exception {
		
		ObservationBinaryTreeNode root = getNodeByKey(Integer.toString(parentNodeId));
		ObservationBinaryTreeNode toBeSelected = getNodeByKey(Integer.toString(nodeToBeSelected));
		
		Stack<String> observationList = new Stack<String>();
		StringBuilder path = new StringBuilder();
		
		if(computePath(root, toBeSelected, observationList)) {
			// A Stack iterates from bottom to top, so the keys come out in root-to-target order.
			for(String node : observationList) {
				path.append("\"" + node + "\"" + ",");
			}
			// Drops the trailing comma added after the last key.
			return path.substring(0,path.length()-1);
		} else {
			return "";
		}
	}
	
	/**
	 * Depth-first search that pushes each ancestor's key and pops it again when no child leads to
	 * the target. It returns true as soon as the target is reached, leaving the stack holding the
	 * path.
	 */
	private boolean computePath(ObservationBinaryTreeNode root, ObservationBinaryTreeNode toBeSelected, Stack<String> observationList) throws Exception {
		
		if(null != root && null != root.getKey()) {		
			if(null != toBeSelected && null != toBeSelected.getKey()) {
				// Keys are compared without regard to case; when the start node is the target, the
				// path is just that one key.
				if(root.getKey().equalsIgnoreCase(toBeSelected.getKey())) {
					observationList.add(toBeSelected.getKey());
					return true;
				} else if (root.hasChildren()){
					observationList.push(root.getKey());
					for (final ObservationBinaryTreeNode node : root.getChildren()) {																				
						boolean retVal = computePath(node, toBeSelected, observationList);
						if(retVal) {
							return true;
						}
					}
					// Backtracks so that a failed branch leaves nothing on the stack.
					observationList.pop();
					return false;
				} 
			}
		}
		return false;
	}
	    
}
