// Stand-in for the IBM i Ant tasks (not available here): a collection of IBM i resources.
package com.ibm.iant.types;

/**
 * A collection of IBM i resources (objects or members).
 */
public interface IResourceCollection {
}
