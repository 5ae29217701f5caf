package com.talvaza.ggmsmultigym.amodule.application.salary.structure;

import java.util.ArrayList;

/**
 * The salary structures that salary_struct.php returns as a JSON array.
 */
public final class StructureItemList extends ArrayList<StructureItem> {
}
