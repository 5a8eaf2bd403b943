package com.st.configurator.view.mx;

/**
 * One row of a name/value table (SubRightModedetailsParamController). The getters are read by
 * PropertyValueFactory through the property names "name" and "value".
 */
public class UITableNameValue {

    private final String name;
    private final String value;

    public UITableNameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
