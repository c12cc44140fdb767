package edu.illinois.ncsa.cline.database.shared;

/**
 * Add color names and any synonyms to the list following the format in
 * this initial set.<br>
 * As titles, add the color name with initial words capitalized if there
 * are multiple words in the color name.
 * 
 */
public enum EventColorNames
{
  /**
   * The constant names are color names and the labels are display titles; several labels end in a
   * trailing space.
   */
  greenyellow("Green Yellow"), lime("Lime"), lightskyblue("Light Sky Blue"), khaki("Khaki"), lightcoral("Light Coral"), olivedrab("Olive Drab"), aqua("Aqua"), firebrick(
      "Fire Brick"), mediumseagreen("Medium Sea Green"), orange("Orange"), yellow("Yellow"), steelblue("Steel Blue"), palegreen("Pale Green"), tomato("Tomato"), blue("Blue"), darkolivegreen(
      "Dark Olive Green"), deeppink("Deep Pink"), deepskyblue("Deep Sky Blue"), darkorange("Dark Orange"), green("Green"), lavender("Lavender "), mediumorchid("Medium Orchid"), moccasin(
      "Moccasin "), turquoise("Turquoise "), thistle("Thistle "), plum("Plum "), blueviolet("Blue Violet");

  private String label = null;

  private EventColorNames(String l)
  {
    label = l;
  }

  public String getEventTitleString()
  {
    return label;
  }

  /**
   * The index must be between 0 and values().length-1, or an ArrayIndexOutOfBoundsException is
   * thrown; the order of the constants fixes which color each index gives.
   */
  public static String getColorFromIndex(int index)
  {
    return values()[index].toString();
  }

  public static String getTitleFromIndex(int index)
  {
    return values()[index].getEventTitleString();
  }
}
