package oracle.dmt.dm4j.browser.viewer.clustering;

public class ODMrComplexAttributeName implements Comparable {
    private String _attributeName;
    private String _attributeSubName;
    private ODMrOraClusteringModel _model;

    public ODMrComplexAttributeName(ODMrOraClusteringModel model, String attributeName, String attributeSubName) {
        this._attributeName = attributeName;
        this._attributeSubName = attributeSubName;
        _model = model;
    }

    /**
     * Shows the mapped name, followed by "." and the mapped sub-name when a sub-name is set.
     */
    public String toString() {

        return _model.getMappedvalue(_attributeName)+(_attributeSubName != null ? "."
            + _model.getMappedvalue(_attributeSubName) : "");

    }

    public void setAttributeName(String attributeName) {
        this._attributeName = attributeName;
    }

    public String getAttributeName() {
        return _attributeName;
    }

    public void setAttributeSubName(String attributeSubName) {
        this._attributeSubName = attributeSubName;
    }

    public String getAttributeSubName() {
        return _attributeSubName;
    }

    /**
     * The result is reversed because the other name is compared against this one, so sorted
     * collections order these names descending. Names are compared first, then sub-names. A null
     * sub-name on only one side counts as the smaller sub-name; a non-matching type throws
     * ClassCastException.
     */
    public int compareTo(Object object) {
        if (!(object instanceof ODMrComplexAttributeName)) {
            throw new ClassCastException("Not a ODMrComplexAttributeName");
        }
        ODMrComplexAttributeName anotherComplex = (ODMrComplexAttributeName) object;
        String anotherattrName = anotherComplex.getAttributeName();
        String anotherattrSubName = anotherComplex.getAttributeSubName();
        int res = anotherattrName.compareTo(_attributeName);
        if (res != 0)
            return res;
        if (anotherattrSubName == null && _attributeSubName == null)
            return res;
        else if (anotherattrSubName == null || _attributeSubName == null)
            return anotherattrSubName == null ? -1 : 1;
        else
            return anotherattrSubName.compareTo(_attributeSubName);
    }

    /**
     * Matches compareTo: equal only when names and sub-names are both equal, with two null
     * sub-names counting as equal. A null sub-name on only one side means the names are not equal.
     * hashCode is not overridden, so hash-based collections will not treat equal names as the same
     * key.
     */
    public boolean equals(Object object) {
        if (object == null)
            return false;
        if (!(object instanceof ODMrComplexAttributeName)) {

            return false;
        }
        ODMrComplexAttributeName anotherComplex = (ODMrComplexAttributeName) object;
        String anotherattrName = anotherComplex.getAttributeName();
        String anotherattrSubName = anotherComplex.getAttributeSubName();
        int res = anotherattrName.compareTo(_attributeName);
        if (res != 0)
            return false;
        if (anotherattrSubName == null && _attributeSubName == null)
            return true;
        else if (anotherattrSubName == null || _attributeSubName == null)
            return false;
        else
            return (0 == anotherattrSubName.compareTo(_attributeSubName));
    }

}
