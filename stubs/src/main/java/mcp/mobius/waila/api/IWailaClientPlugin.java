// Stand-in for WTHIT 12 (API): mcp.mobius.waila.api.IWailaClientPlugin.
package mcp.mobius.waila.api;

public interface IWailaClientPlugin {
    void register(IClientRegistrar registrar);
}
