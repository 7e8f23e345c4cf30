// Stand-in for WTHIT 12 (API): mcp.mobius.waila.api.ITooltip.
package mcp.mobius.waila.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void addLine(Component line);
}
