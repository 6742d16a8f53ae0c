/*
 * Checked exception from GameStateManager.getPhoto when no pool holds an unsolved icon.
 */
package com.seltarex.icomania.manager;

public class NoUnresolvedPhotoAvailableException extends Exception{
	private static final long serialVersionUID = -1238139841202708191L;

	public NoUnresolvedPhotoAvailableException(){
		super("There is no unresolved photo.");
	}
}
