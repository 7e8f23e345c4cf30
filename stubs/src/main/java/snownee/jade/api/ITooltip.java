// Stand-in for Jade 15 (API): snownee.jade.api.ITooltip.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component line);
}
