// Stand-in for WTHIT 12 (API): mcp.mobius.waila.api.IBlockComponentProvider.
package mcp.mobius.waila.api;

public interface IBlockComponentProvider {
    default void appendBody(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {}
}
