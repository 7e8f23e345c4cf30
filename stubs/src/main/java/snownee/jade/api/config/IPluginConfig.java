// Stand-in for Jade 15 (API): snownee.jade.api.config.IPluginConfig.
package snownee.jade.api.config;

public interface IPluginConfig {
}
