// Stand-in for the Paper server API: the mob types that the shipped drops.yml names, and one it doesn't.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE, SKELETON, PIG
}
