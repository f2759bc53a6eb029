// Stand-in for a library-internal type used only by unreached inlined library code (app/util CallbackRunner): takes one result.
package callback;

public interface ResultConsumer {
    void accept(Object result);
}
