/*
 * Three-level tree of status groups. Each group has a name, a type and a list of items. Each item
 * pairs one element, made of a display name and a key, with a list of name/value entries. All
 * fields are private behind plain getters and setters. Each level's toString nests the next
 * level's output through the list's own toString.
 */
package com.calrenor.wuling.bean;

import java.util.List;

public class CustomerStatusBean {


    @Override
    public String toString() {
        // Example output: CustomerStatusBean{groupName='A', groupType='1',
        // groupItems=[GroupItemsEntity{...}]}; a null field prints as null.
        return "CustomerStatusBean{" +
                "groupName='" + groupName + '\'' +
                ", groupType='" + groupType + '\'' +
                ", groupItems=" + groupItems +
                '}';
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    private String groupName;
    private String groupType;

    /**
     * Stays null until setGroupItems is called; the getter returns the stored list itself, so
     * callers share it.
     */
    private List<GroupItemsEntity> groupItems;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupItems(List<GroupItemsEntity> groupItems) {
        this.groupItems = groupItems;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<GroupItemsEntity> getGroupItems() {
        return groupItems;
    }

    /**
     * Static nested, so it can be created without an outer CustomerStatusBean instance.
     */
    public static class GroupItemsEntity {

        @Override
        public String toString() {
            return "GroupItemsEntity{" +
                    "element=" + element +
                    ", elementItems=" + elementItems +
                    '}';
        }

        private ElementEntity element;

        private List<ElementItemsEntity> elementItems;

        public void setElement(ElementEntity element) {
            this.element = element;
        }

        public void setElementItems(List<ElementItemsEntity> elementItems) {
            this.elementItems = elementItems;
        }

        public ElementEntity getElement() {
            return element;
        }

        public List<ElementItemsEntity> getElementItems() {
            return elementItems;
        }

        /**
         * Holds the key and the display name for one item's element.
         */
        public static class ElementEntity {

            @Override
            public String toString() {
                return "ElementEntity{" +
                        "eleName='" + eleName + '\'' +
                        ", eleKey='" + eleKey + '\'' +
                        '}';
            }

            private String eleName;
            private String eleKey;

            public void setEleName(String eleName) {
                this.eleName = eleName;
            }

            public void setEleKey(String eleKey) {
                this.eleKey = eleKey;
            }

            public String getEleName() {
                return eleName;
            }

            public String getEleKey() {
                return eleKey;
            }
        }

        /**
         * One name/value entry under an element; both parts are strings.
         */
        public static class ElementItemsEntity {
            @Override
            public String toString() {
                return "ElementItemsEntity{" +
                        "name='" + name + '\'' +
                        ", value='" + value + '\'' +
                        '}';
            }

            private String name;
            private String value;

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
