// Stand-in for Vault's API: the permission service that depends.permissions asks for.
package net.milkbowl.vault.permission;

public abstract class Permission {
}
