// Stand-in for Vault's net.milkbowl.vault.permission.Permission: the plug-in only looks it up; nothing provides one.
package net.milkbowl.vault.permission;

public abstract class Permission {
}
