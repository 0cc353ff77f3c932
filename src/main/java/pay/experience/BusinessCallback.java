package pay.experience;

public interface BusinessCallback<T> extends ResultCallback<T> {}
