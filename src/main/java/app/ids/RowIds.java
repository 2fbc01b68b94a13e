/*
 * Groups integer identifiers for the parts of a row. The fields are static but not final, so any
 * code may reassign them.
 */
package app.ids;

public final class RowIds {
  public static int rowContainer = 2131362242;

  public static int rowHeaderView = 2131362398;

  public static int rowFooterView = 2131362404;

  public static int rowActionButton = 2131362514;

  public static int rowDivider = 2131362905;

  public static int rowBadge = 2131362952;

  public static int rowAvatar = 2131363054;

  public static int rowTimestamp = 2131363094;

  public static int rowCheckbox = 2131363136;
}
