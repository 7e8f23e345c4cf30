// Stand-in for JEI 19 (API): mezz.jei.api.gui.builder.ITooltipBuilder.
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {
    void add(Component line);
}
