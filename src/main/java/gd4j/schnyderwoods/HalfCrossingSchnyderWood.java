package gd4j.schnyderwoods;

/**
 * A half-crossing toroidal Schnyder wood. The viewer only holds a field of this type; nothing
 * computes one yet.
 */
public class HalfCrossingSchnyderWood {
}
