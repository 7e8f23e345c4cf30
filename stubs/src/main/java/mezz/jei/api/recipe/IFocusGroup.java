// Stand-in for JEI 19 (API): mezz.jei.api.recipe.IFocusGroup (what the player looks up).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
