// Stand-in for Vault's API: the economy service that depends.economy asks for.
package net.milkbowl.vault.economy;

public interface Economy {
}
