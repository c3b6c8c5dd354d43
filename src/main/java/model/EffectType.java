/*
 * The effect kind sent to the server by its name; NORMAL is its only value.
 */
package model;

public enum EffectType {
    NORMAL
}
