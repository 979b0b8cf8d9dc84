/*
 * Pairs an id from the nested ID enum with a payload of any type. equals and hashCode cover both
 * fields, so events with the same id and equal payloads compare equal and hash alike.
 */
package com.valnotro.ebook.domain;

/**
 * Description: 事件
 */
public class RxEvent<T> {
    private ID id;
    private T object;

    public RxEvent(ID id, T object) {
        this.id = id;
        this.object = object;
    }

    public ID getId() {
        return id;
    }

    public void setId(ID id) {
        this.id = id;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "RxEvent{" +
                "id=" + id +
                ", object=" + object +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RxEvent)) return false;

        RxEvent<?> rxEvent = (RxEvent<?>) o;

        // Ids compare by identity, which suffices for enum constants. Payloads compare with
        // equals, and two null payloads count as equal.
        return id == rxEvent.id && !(object != null ? !object.equals(rxEvent.object) : rxEvent.object != null);

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (object != null ? object.hashCode() : 0);
        return result;
    }

    /**
     * Holds a single constant, so every event built with a non-null id carries the same id.
     */
    public enum ID {
        normal,
    }

}
