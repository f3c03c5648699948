package common.collection;

import java.util.ArrayList;

/**
 * Package-name prefixes that package queries leave out.
 */
public class ExcludedPackageList extends ArrayList<String> {
}
