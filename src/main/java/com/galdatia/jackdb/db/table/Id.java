/*
 * Marks a Property as the primary key by its type alone, adding no members.
 */
package com.galdatia.jackdb.db.table;

public class Id extends Property {

}
