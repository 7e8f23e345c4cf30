// Stand-in for WTHIT 12 (API): mcp.mobius.waila.api.IClientRegistrar.
package mcp.mobius.waila.api;

public interface IClientRegistrar {
    <T> void body(IBlockComponentProvider provider, Class<T> clazz);
}
