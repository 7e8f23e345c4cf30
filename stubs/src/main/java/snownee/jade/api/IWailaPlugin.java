// Stand-in for Jade 15 (API): snownee.jade.api.IWailaPlugin.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {}
}
