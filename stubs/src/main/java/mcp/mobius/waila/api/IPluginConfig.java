// Stand-in for WTHIT 12 (API): mcp.mobius.waila.api.IPluginConfig.
package mcp.mobius.waila.api;

public interface IPluginConfig {
}
