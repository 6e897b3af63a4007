/*
 * Fills five dependency fields of a MyDepartureWidgetService. The constructor and create store one
 * Provider per dependency. injectMembers asks each provider for a value and writes it through the
 * matching static setter. The fields are filled in a fixed order: departure circulations use case,
 * station lookup, date formatter, preference storage, then line colours. Each setter can also be
 * called on its own to set a single field.
 */
package com.melladex.elcanomovil.widget;

import com.melladex.elcanomovil.domain.usecases.circulation.GetDepartureCirculationsUseCase;
import com.melladex.elcanomovil.domain.usecases.linecolours.GetLineColoursUseCase;
import com.melladex.elcanomovil.domain.usecases.stations.GetStationByIdUseCase;
import com.melladex.elcanomovil.serviceStorage.preferences.PreferenceStorage;

import dagger.MembersInjector;

import java.text.DateFormat;

import javax.inject.Provider;

public final class MyDepartureWidgetService_MembersInjector implements MembersInjector<MyDepartureWidgetService> {
  private final Provider<GetDepartureCirculationsUseCase> getDepartureCirculationsUseCaseProvider;

  private final Provider<GetStationByIdUseCase> getStationByIdUseCaseProvider;

  private final Provider<DateFormat> formatterProvider;

  private final Provider<PreferenceStorage> preferenceStorageProvider;

  private final Provider<GetLineColoursUseCase> getLineColoursUseCaseProvider;

  /**
   * The providers are only stored here and not called, so no dependency is built until
   * injectMembers runs.
   */
  public MyDepartureWidgetService_MembersInjector(
      Provider<GetDepartureCirculationsUseCase> getDepartureCirculationsUseCaseProvider,
      Provider<GetStationByIdUseCase> getStationByIdUseCaseProvider,
      Provider<DateFormat> formatterProvider, Provider<PreferenceStorage> preferenceStorageProvider,
      Provider<GetLineColoursUseCase> getLineColoursUseCaseProvider) {
    this.getDepartureCirculationsUseCaseProvider = getDepartureCirculationsUseCaseProvider;
    this.getStationByIdUseCaseProvider = getStationByIdUseCaseProvider;
    this.formatterProvider = formatterProvider;
    this.preferenceStorageProvider = preferenceStorageProvider;
    this.getLineColoursUseCaseProvider = getLineColoursUseCaseProvider;
  }

  /**
   * Does the same as the constructor but returns the result typed as MembersInjector, so callers
   * do not depend on this class.
   */
  public static MembersInjector<MyDepartureWidgetService> create(
      Provider<GetDepartureCirculationsUseCase> getDepartureCirculationsUseCaseProvider,
      Provider<GetStationByIdUseCase> getStationByIdUseCaseProvider,
      Provider<DateFormat> formatterProvider, Provider<PreferenceStorage> preferenceStorageProvider,
      Provider<GetLineColoursUseCase> getLineColoursUseCaseProvider) {
    return new MyDepartureWidgetService_MembersInjector(getDepartureCirculationsUseCaseProvider, getStationByIdUseCaseProvider, formatterProvider, preferenceStorageProvider, getLineColoursUseCaseProvider);
  }

  /**
   * Every call runs get on all five providers. Whether a service receives a shared or a fresh
   * object therefore depends on each provider's scope. Injecting the same service twice replaces
   * each of its fields.
   */
  @Override
  public void injectMembers(MyDepartureWidgetService instance) {
    injectGetDepartureCirculationsUseCase(instance, getDepartureCirculationsUseCaseProvider.get());
    injectGetStationByIdUseCase(instance, getStationByIdUseCaseProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectPreferenceStorage(instance, preferenceStorageProvider.get());
    injectGetLineColoursUseCase(instance, getLineColoursUseCaseProvider.get());
  }

  /**
   * The setters write the service's fields directly, so those fields must be non-private and
   * declared in this package.
   */
  public static void injectGetDepartureCirculationsUseCase(
      MyDepartureWidgetService instance, GetDepartureCirculationsUseCase getDepartureCirculationsUseCase) {
    instance.getDepartureCirculationsUseCase = getDepartureCirculationsUseCase;
  }

  public static void injectGetStationByIdUseCase(MyDepartureWidgetService instance,
      GetStationByIdUseCase getStationByIdUseCase) {
    instance.getStationByIdUseCase = getStationByIdUseCase;
  }

  public static void injectFormatter(MyDepartureWidgetService instance, DateFormat formatter) {
    instance.formatter = formatter;
  }

  public static void injectPreferenceStorage(MyDepartureWidgetService instance,
      PreferenceStorage preferenceStorage) {
    instance.preferenceStorage = preferenceStorage;
  }

  public static void injectGetLineColoursUseCase(MyDepartureWidgetService instance,
      GetLineColoursUseCase getLineColoursUseCase) {
    instance.getLineColoursUseCase = getLineColoursUseCase;
  }
}
