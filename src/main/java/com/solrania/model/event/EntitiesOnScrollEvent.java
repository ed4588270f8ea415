/*
 * Holds one final ArrayList of Entity, kept by reference rather than copied.
 */
package com.solrania.model.event;

import com.solrania.model.response.Entity;

import java.util.ArrayList;

public class EntitiesOnScrollEvent {

    final public ArrayList<Entity> entities;

    public EntitiesOnScrollEvent(ArrayList<Entity> entities){
        this.entities = entities;
    }
}
