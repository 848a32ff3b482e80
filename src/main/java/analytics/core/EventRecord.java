/*
 * Holds one event's descriptive strings and string arrays. Its constructor is private, so code
 * outside this class gets instances from the nested Builder, while getByIndex obtains one from
 * ConfigFactory.create. The Builder's fluent setters each store one value and return the same
 * Builder, and build hands it to the constructor, which copies all ten fields. Fields stay public
 * and mutable after construction, so the getters are not the only way to read or change them.
 */
package analytics.core;

import analytics.core.config.ConfigFactory;

/**
 * 事件集合
 */
public class EventRecord {
    public String name;
    public String category;
    public String[] tags;

    public String label;

    public String action;
    public String value;
    public String url;
    public String extra;
    public String type;
    public String[] keys;

    /**
     * Copies references, so the tags and keys arrays are shared with the Builder; reassigning a
     * Builder field later leaves this record alone, but changing an array element shows through
     * both.
     */
    private EventRecord(Builder builder) {
        name = builder.name;
        category = builder.category;
        tags = builder.tags;
        keys = builder.keys;
        label = builder.label;
        action = builder.action;
        value = builder.value;
        url = builder.url;
        extra = builder.extra;
        type = builder.type;
    }

    /**
     * 根据序号静态获取
     */
    public static EventRecord getByIndex(int i) {
        EventRecord eventRecord = ConfigFactory.create(i);
        return eventRecord;
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getExtra() {
        return extra;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }

    public String[] getKeys() {
        return keys;
    }

    public String[] getTags() {
        return tags;
    }

    public static class Builder {
        public String name;
        public String category;
        public String[] tags;
        public String label;
        public String action;
        public String value;
        /**
         * No setter exists for url; it can only be assigned directly through this public field,
         * otherwise build leaves it null.
         */
        public String url;
        public String extra;
        public String type;
        public String[] keys;


        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setName(String eventName) {
            this.name = eventName;
            return this;
        }

        public Builder setType(String configInfo) {
            this.type = configInfo;
            return this;
        }

        public Builder setKeys(String[] keys) {
            this.keys = keys;
            return this;
        }

        public Builder setTags(String[] tags) {
            this.tags = tags;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a separate record from the Builder's current
         * values, with unset fields null.
         */
        public EventRecord build() {
            return new EventRecord(this);
        }

    }

}
