/*
 * Resolves destinations by id, and deep-link requests, within a destination graph, reaching into
 * nested graphs and up to parent graphs. findNode and collectNodes treat tree as the graph being
 * searched and cache as its id-keyed table. They then delegate to a child's or parent's traversal,
 * passing the current graph as the node to exclude so the search never turns back the way it came.
 * The StackEntry constructor fills the same fields with an entry's arguments and a Bundle, so an
 * instance built that way does not fit the casts in those two methods.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class NodeTraversal {
    public Object source;
    public int mode;
    public Object tree;
    public Cloneable cache;

    /**
     * Copies the entry's id and arguments and creates an empty Bundle as cache. It then hands that
     * Bundle to the saved-state controller's performSave.
     */
    public NodeTraversal(StackEntry entry, int mode) {
        source = entry.id;
        this.mode = mode;
        EntryStateHolder modifier = entry.stateHolder;
        tree = modifier.getArguments();
        KeyValuePair[] emptyArray = new KeyValuePair[0];
        Bundle arrayBundle = ResultUtils.bundleOf(Arrays.copyOf(emptyArray, 0));
        cache = arrayBundle;
        ((SavedStateController) modifier.savedStateController).performSave(arrayBundle);
    }

    public NodeTraversal() {}

    public Destination findNode(int nodeId, Destination excludedNode, Destination targetNode, boolean traverseChildren) {
        DestinationGraph rootNode = (DestinationGraph) tree;
        IntSparseArray nodeCache = (IntSparseArray) cache;

        Destination resultNode = (Destination) nodeCache.get(nodeId);

        // With a target, a cached hit counts only if it equals the target and has the same parent;
        // otherwise it is dropped and the search goes on. Without a target, any cached hit is
        // returned at once.
        if (targetNode != null) {
            if (KotlinIntrinsics.areEqual(resultNode, targetNode) && KotlinIntrinsics.areEqual(resultNode.parent, targetNode.parent)) {
                return resultNode;
            }
            resultNode = null;
        } else if (resultNode != null) {
            return resultNode;
        }

        if (traverseChildren) {
            // Search nested graphs, skipping the one the search came from
            IterableSequence children = (IterableSequence) SequenceUtils.fromIterator(new ValueIteratorFactory(3, nodeCache));
            Iterator iter = children.iterator();

            while (resultNode == null && iter.hasNext()) {
                Object nodeObj = iter.next();
                Destination childNode = (Destination) nodeObj;
                if (childNode instanceof DestinationGraph && !childNode.equals(excludedNode)) {
                    DestinationGraph childGraph = (DestinationGraph) childNode;
                    // Passes this graph as the excluded node, so the child's own parent step does
                    // not climb back into it.
                    resultNode = childGraph.traversal.findNode(nodeId, rootNode, targetNode, true);
                }
            }
        }

        if (resultNode != null) {
            return resultNode;
        }
        // The upward step excludes this graph for the same reason. For example, with
        // traverseChildren true, searching graph B inside A for an id held only by A's other child
        // C: B fails, A is asked while excluding B, and A descends into C and finds it.
        DestinationGraph parent = rootNode.parent;
        if (parent != null && !parent.equals(excludedNode)) {
            DestinationGraph parentNode = rootNode.parent;
            return parentNode.traversal.findNode(nodeId, rootNode, targetNode, traverseChildren);
        }
        // Reached when neither the children nor an allowed parent produced a match.
        return null;
    }

    public DeepLinkMatch collectNodes(DeepLinkMatch initialNode, DeepLinkRequest filter, boolean traverseChildren, Destination excludedNode)
    {
        DeepLinkMatch resultNode = null;
        DestinationGraph startNode = (DestinationGraph) tree;
        ArrayList tempList = new ArrayList();

        // Matches each direct member of this graph against the request, except excludedNode, and
        // keeps the non-null matches.
        for (Object nodeObj : startNode) {
            Destination currentNode = (Destination) nodeObj;
            DeepLinkMatch collectedNode = null;

            if (!KotlinIntrinsics.areEqual(currentNode, excludedNode)) {
                collectedNode = currentNode.matchDeepLink(filter);
            }

            if (collectedNode != null) {
                tempList.add(collectedNode);
            }
        }

        // Picks the best member match by the ordering maxOrNull applies.
        resultNode = (DeepLinkMatch) SetFromListFactory.maxOrNull(tempList);
        DestinationGraph parentNode = startNode.parent;
        // Here traverseChildren controls the step up to the parent, which is given this graph
        // along with the request.
        DeepLinkMatch parentMatch = parentNode != null && traverseChildren && !parentNode.equals(excludedNode)
                ? parentNode.matchDeepLinkFromGraph(filter, startNode)
                : null;

        // Best match among the given one, the children's and the parent's
        return (DeepLinkMatch) SetFromListFactory.maxOrNull(
                ArrayUtils.listOfNotNull(new DeepLinkMatch[]{initialNode, resultNode, parentMatch}));
    }
}
