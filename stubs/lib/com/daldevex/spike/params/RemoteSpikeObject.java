/*
 * Stand-in for the maker's parameter library, which no package registry serves: the project only
 * creates and sends this type, so it is a plain serializable object.
 */
package com.daldevex.spike.params;

import java.io.Serializable;

public class RemoteSpikeObject implements Serializable {
}
