package ch.melvelia.uinavigation.viewmodel;

import android.app.Fragment;

import java.util.HashMap;

/**
 * Factory object of the VM (ViewModel).
 */
public class VMFactory {

    /**
     * Singleton instance of this factory.
     */
    private static VMFactory instance;

    /**
     * Hash map of all usable view models inherited from VMModelBase. The keys are the classes,
     * that are the corresponding fragments.
     */
    private final HashMap<Class<? extends Fragment>, VMModelBase> models;


    private VMFactory() {
        this.models = new HashMap<>();
    }

    /**
     * Getter for the singleton instance of this class.
     */
    public static synchronized VMFactory getInstance() {
        // Created lazily. The synchronized keyword covers only this creation, not access to the
        // map.
        if (instance == null) {
            instance = new VMFactory();
        }
        return instance;
    }

    /**
     * Add an new view model to the factory.
     */
    public <T extends VMModelBase> void addViewModelFor(Class<? extends Fragment> key, T model) {
        // Replacing a key destroys the previous model through onModelDestroy. Adding the same
        // instance again destroys it and then stores it again.
        VMModelBase oldModel = models.remove(key);
        if (oldModel != null) {
            oldModel.onModelDestroy();
        }
        models.put(key, model);
    }

    /**
     * Get the view model for a key field.
     */
    @SuppressWarnings("unchecked")
    public <T extends VMModelBase> T optViewModel(Class<? extends Fragment> fragmentClass) {
        // Returns null when no model is registered. The cast is unchecked, so a wrong T fails with
        // ClassCastException at the caller's assignment, not here.
        return (models.get(fragmentClass) != null) ? (T) models.get(fragmentClass) : null;
    }

    /**
     * Method for removing a view model.
     */
    public void removeViewModelFor(Class<? extends Fragment> key) {
        // Missing keys are ignored. A removed model gets onModelDestroy.
        VMModelBase model = models.remove(key);
        if (model != null)
            model.onModelDestroy();
    }

    /**
     * Finds or creates an instance of the given view model class.
     */
    private <T extends VMModelBase> T findOrCreateViewModel(Class<? extends Fragment> fragmentClass, Class<T> modelClass) {
        VMModelBase model = optViewModel(fragmentClass);
        if(model == null){
            try {
                model = modelClass.newInstance();
                models.put(fragmentClass, model);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T) model;
    }
}
