/*
 * Keeps catalogues of which properties of the API model classes can be edited, each entry holding
 * the owner class, the property name and string resource ids for a label and a help text.
 * EditField entries cover plain properties and EditObject entries cover nested objects; both
 * catalogues are built on first access and then reused. getForObject filters a catalogue down to
 * the entries whose owner class fits the object being edited and whose EditDependence, if any, is
 * met by another property's current value, read through its getter by reflection. Each entry also
 * resolves and caches its own getter and setter from the property name.
 */
package com.fenvolia.autoweb.api;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Auth;
import com.fenvolia.autotools.common.api.AuthGoogle;
import com.fenvolia.autotools.common.api.AuthOAuth2;
import com.fenvolia.autotools.common.api.AuthSecretKey;
import com.fenvolia.autotools.common.api.AuthType;
import com.fenvolia.autotools.common.api.AuthUserPassword;
import com.fenvolia.autotools.common.api.Body;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.File;
import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autotools.common.api.ParameterType;
import com.fenvolia.autotools.common.api.result.ResultField;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.UtilList;

import java.lang.reflect.Method;
import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public class ApiEditing {

    /**
     * Null until getEditFields first runs; assigning it directly replaces the whole field
     * catalogue used by EditFields.getForObject.
     */
    public static EditFields editFields;

    /**
     * Builds the catalogue once; later calls return the same list, so entries added here are
     * shared by every caller.
     */
    public static EditFields getEditFields() {
        if (editFields==null) {
            editFields = new EditFields();
            editFields.add(new EditField(Api.class, "name", 2131755785, 2131755070));
            editFields.add(new EditField(Api.class, "description", 2131755476, 2131755071));
            editFields.add(new EditField(Api.class, "baseUrl", 2131755112, 2131755113));
            editFields.add(new EditField(Api.class, "imageUrl", 2131755637, 2131755638));
            editFields.add(new EditField(Api.class, "documentationUrl", 2131755494, 2131755495));
            editFields.add(new EditField(Api.class, "outputType", 2131755842, 2131755843));
            editFields.add(new EditField(Api.class, "worksWithNoAuth", 2131756208, 2131756209));
            editFields.add(new EditField(Endpoint.class, "path", 2131755871, 2131755872));
            editFields.add(new EditField(Endpoint.class, "id", 2131755632, 2131755525));
            editFields.add(new EditField(Endpoint.class, "name", 2131755785, 2131755526));
            editFields.add(new EditField(Endpoint.class, "description", 2131755476, 2131755527));
            editFields.add(new EditField(Endpoint.class, "requestType", 2131755918, 2131755919));
            editFields.add(new EditField(Endpoint.class, "overrideBasePath", 2131755848, 2131755849));
            editFields.add(new EditField(Endpoint.class, "hasAlternativeAuth", 2131755618, 2131755619));
            editFields.add(new EditField(Endpoint.class, "hasPlainTextOutput", 2131755620, 2131755621));
            editFields.add(new EditField(Endpoint.class, "simpleJson", 2131755995, 2131755996));
            editFields.add(new EditField(Endpoint.class, "dontUseDefaultInputs", 2131755499, 2131755500));
            editFields.add(new EditField(Parameter.class, "id", 2131755720, 2131755860));
            editFields.add(new EditField(Parameter.class, "name", 2131755785, 2131755861));
            editFields.add(new EditField(Parameter.class, "description", 2131755476, 2131755862));
            editFields.add(new EditField(Parameter.class, "defaultValue", 2131755462, 2131755463));
            // The only entry built with a default value, passing Boolean true.
            editFields.add(new EditField(Parameter.class, "shouldBeConfigurable", 2131755410, 2131755411, true));
            // Flagged because other entries depend on parameterType: Body.contentType and the
            // Parameter file and body objects.
            editFields.add(new EditField(Parameter.class, "parameterType", 2131755865, 2131755866).setDependedOn(true));
            editFields.add(new EditField(Parameter.class, "inputType", 2131755652, 2131755653));
            editFields.add(new EditField(Parameter.class, "options", 2131755835, 2131755863));
            editFields.add(new EditField(Parameter.class, "order", 2131755836, 2131755864));
            editFields.add(new EditField(File.class, "sendWithMultipart", 2131755944, 2131755945));
            // contentType applies only when the queried parameterType equals ParameterType.Body.
            editFields.add(new EditField(Body.class, "contentType", 2131755417, 2131755418).setEditDependence(new EditDependence("parameterType", ParameterType.Body)));
            editFields.add(new EditField(ResultField.class, "id", 2131756082, 2131755920));
            editFields.add(new EditField(ResultField.class, "name", 2131755785, 2131755921));
            editFields.add(new EditField(ResultField.class, "description", 2131755476, 2131755922));
            editFields.add(new EditField(ResultField.class, "isArray", 2131755669, 2131755670));
            editFields.add(new EditField(ResultField.class, "getByDefault", 2131755671, 2131755672));
            editFields.add(new EditField(ResultField.class, "resultFieldType", 2131755923, 2131755924));
            editFields.add(new EditField(ResultField.class, "jsonPath", 2131755688, 2131755689));
            editFields.add(new EditField(ResultField.class, "regex", 2131755905, 2131755907));
            editFields.add(new EditField(ResultField.class, "urlDecode", 2131756127, 2131756128));
            // Flagged because removeSensitiveInfo and the four auth sub-objects depend on
            // authType.
            editFields.add(new EditField(Auth.class, "authType", 2131756110, 2131755943).setDependedOn(true));
            editFields.add(new EditField(Auth.class, "authKeyInstructions", 2131755661, 2131755663));
            // Applies for any of the five listed auth types; an unset authType gives no match,
            // because the first expected value is not null.
            editFields.add(new EditField(Auth.class, "removeSensitiveInfo", 2131755912, 2131755913).setEditDependence(new EditDependence("authType", AuthType.Oauth2, AuthType.Oauth2WithRefresh, AuthType.SecretKey, AuthType.Google, AuthType.UserPass)));
            editFields.add(new EditField(AuthOAuth2.class, "clientId", 2131755180, 2131755181));
            editFields.add(new EditField(AuthOAuth2.class, "endpoint", 2131755523, 2131755524));
            editFields.add(new EditField(AuthOAuth2.class, "scopes", 2131755935, 2131755936));
            editFields.add(new EditField(AuthOAuth2.class, "authHeader", 2131755817, 2131755818));
            editFields.add(new EditField(AuthOAuth2.class, "queryParameter", 2131755893, 2131755894));
            editFields.add(new EditField(AuthOAuth2.class, "clientSecret", 2131755182, 2131755183));
            editFields.add(new EditField(AuthOAuth2.class, "tokenEndpoint", 2131755903, 2131755904));
            editFields.add(new EditField(AuthOAuth2.class, "authTokenDataType", 2131756100, 2131756101));
            editFields.add(new EditField(AuthOAuth2.class, "customRedirectUrl", 2131755431, 2131755432));
            editFields.add(new EditField(AuthOAuth2.class, "tokenExpiration", 2131756102, 2131756103));
            editFields.add(new EditField(AuthOAuth2.class, "accessTokenNeverExpires", 2131755036, 2131755037));
            editFields.add(new EditField(AuthSecretKey.class, "secretKey", 2131755939, 2131755940));
            editFields.add(new EditField(AuthSecretKey.class, "authKeyParameterName", 2131755095, 2131755096));
            editFields.add(new EditField(AuthSecretKey.class, "signUpWebsite", 2131755992, 2131755993));
            editFields.add(new EditField(AuthSecretKey.class, "websiteRegex", 2131756195, 2131756196));
            editFields.add(new EditField(AuthSecretKey.class, "onlyInUrl", 2131755833, 2131755834));
            // Reuses the same label and help resource ids as the OAuth2 scopes entry.
            editFields.add(new EditField(AuthGoogle.class, "scopes", 2131755935, 2131755936));
            editFields.add(new EditField(AuthGoogle.class, "oAuthQueryParameter", 2131755815, 2131755816));
            editFields.add(new EditField(AuthUserPassword.class, "user", 2131756141, 2131756142));
            editFields.add(new EditField(AuthUserPassword.class, "password", 2131755868, 2131755869));
        }
        return editFields;
    }

    /**
     * Null until getEditObjects first runs; holds the nested-object catalogue used by
     * EditObjects.getForObject.
     */
    public static EditObjects editObjects;

    public static EditObjects getEditObjects() {
        if (editObjects==null){
            editObjects = new EditObjects();
            editObjects.add(new EditObject(Api.class, "auth", 2131755101, 2131755102));
            editObjects.add(new EditObject(Endpoint.class, "auth", 2131755101, 2131755102));
            // Shown for either OAuth2 variant, so both share one nested editor.
            editObjects.add(new EditObject(Auth.class, "authOAuth2", 2131755819, 2131755820).setEditDependence(new EditDependence("authType", AuthType.Oauth2, AuthType.Oauth2WithRefresh)));
            editObjects.add(new EditObject(Auth.class, "authSecretKey", 2131755941, 2131755942).setEditDependence(new EditDependence("authType", AuthType.SecretKey)));
            editObjects.add(new EditObject(Auth.class, "authGoogle", 2131755611, 2131755612).setEditDependence(new EditDependence("authType", AuthType.Google)));
            editObjects.add(new EditObject(Auth.class, "authUserPassword", 2131756139, 2131756140).setEditDependence(new EditDependence("authType", AuthType.UserPass)));
            // The identity query function makes the dependence read parameterType from
            // objectToQuery rather than from the edited object, since matchesObject applies it to
            // objectToQuery.
            editObjects.add(new EditObject(Parameter.class, "file", 2131755563, 2131755564).setEditDependence(new EditDependence("parameterType", ParameterType.File,o->o)));
            editObjects.add(new EditObject(Parameter.class, "body", 2131755126, 2131755564).setEditDependence(new EditDependence("parameterType", ParameterType.Body,o->o)));
        }
        return editObjects;
    }

    /**
     * Builds an accessor name by upper-casing the first letter: ("get", "baseUrl") gives
     * "getBaseUrl". name must be non-empty, or substring(0, 1) throws
     * StringIndexOutOfBoundsException.
     */
    public static String getMethodName(String prefix, String name){
        return prefix+name.substring(0, 1).toUpperCase()+name.substring(1);
    }

    /**
     * Adds an optional default value and an isDependedOn flag to EditBase; its setters return this
     * so the catalogue can chain them inside add calls.
     */
    public static class EditField extends EditBase{


        public EditField(Class<?> ownerClass, String fieldName, int nameResId, int descriptionResId, Object defaultValue) {
            super(ownerClass, fieldName, nameResId, descriptionResId);
            this.defaultValue = defaultValue;
        }

        public EditField(Class<?> ownerClass, String fieldName, int nameResId, int descriptionResId) {
            this(ownerClass, fieldName, nameResId, descriptionResId, null);
        }

        private Object defaultValue;



        /**
         * Set only through setDependedOn, which the catalogue calls for parameterType and
         * authType.
         */
        private boolean isDependedOn;

        public boolean isDependedOn() {
            return isDependedOn;
        }

        public EditField setDependedOn(boolean dependedOn) {
            isDependedOn = dependedOn;
            return this;
        }

        /**
         * Narrows the return type to EditField so a chained call can still be passed to
         * EditFields.add, which would not accept the EditBase returned by the base method.
         */
        @Override
        public EditField setEditDependence(EditDependence editDependence) {
            super.setEditDependence(editDependence);
            return this;
        }
    }

    /**
     * Describes a nested object property; it adds nothing to EditBase beyond the narrowed
     * setEditDependence, which keeps chained calls typed for EditObjects.add.
     */
    public static class EditObject extends EditBase{

        public EditObject(Class<?> ownerClass, String fieldName, int nameResId, int descriptionResId) {
            super(ownerClass, fieldName, nameResId, descriptionResId);
        }

        @Override
        public EditObject setEditDependence(EditDependence editDependence) {
            super.setEditDependence(editDependence);
            return this;
        }
    }

    /**
     * The self type TThis lets addForObject take a catalogue of the same list type as the list
     * being filled.
     */
    public static class EditBases<TThis extends EditBases<TThis, T>, T extends EditBase> extends ArrayList<T>{
        // An entry applies when its owner class matches and the getter of the field it depends on returns one of the expected values
        protected static Boolean matchesObject(Class aClass, Object object, Object objectToQuery, EditBase editBase) {
            // isAssignableFrom means an entry for a class also matches objects whose class extends
            // it.
            if (!editBase.getOwnerClass().isAssignableFrom(aClass)) return false;
            EditDependence editDependence = editBase.getEditDependence();
            // An entry with no dependence always applies once its owner class fits.
            if (editDependence==null) return true;
            String otherFieldName = editDependence.getFieldName();
            Function1 getObjectToQuery = editDependence.getGetObjectToQuery();
            Object[] fieldValues = editDependence.getFieldValue();
            // An empty list of expected values imposes no condition.
            if (fieldValues.length==0) return true;
            try {
                // The getter is read from the edited object by default; when a query function
                // exists it is applied to objectToQuery, and its result replaces the default only
                // if it is not null.
                Object actualObjectToQuery = object;
                if (getObjectToQuery != null) {
                    Object theQueriedObjectToQuery = getObjectToQuery.invoke(objectToQuery);
                    if (theQueriedObjectToQuery != null)
                        actualObjectToQuery = theQueriedObjectToQuery;
                }
                // getDeclaredMethod finds only methods declared on the runtime class itself, not
                // inherited ones, and throws NoSuchMethodException when there is none; the catch
                // below turns that into a match.
                Method getterMethod = actualObjectToQuery.getClass().getDeclaredMethod(getMethodName("get", otherFieldName));
                if (getterMethod == null) {
                    return true;
                }
                Object fieldValue = getterMethod.invoke(actualObjectToQuery);
                // A null current value matches only when the first expected value is null, e.g. an
                // unset authType hides authSecretKey, whose only expected value is
                // AuthType.SecretKey.
                if (fieldValue == null) {
                    return fieldValues[0]==null;
                }

                // Compares the current value with equals against the expected values, e.g.
                // authType Oauth2WithRefresh matches the authOAuth2 entry's list.
                return UtilList.anyMatchVarargs(CommonApplication.getInstance(), otherFieldValue-> fieldValue.equals(otherFieldValue), fieldValues);
            } catch (Exception e) {
                // Any reflection or invocation failure is printed, and the entry is kept rather
                // than dropped.
                e.printStackTrace();
                return true;
            }

        }

        /**
         * Uses exact class equality, not assignability, so looking up ("scopes", AuthGoogle.class)
         * finds only the AuthGoogle entry and not the AuthOAuth2 one.
         */
        protected static Boolean matchesField(String fieldName, Class ownerClass, EditBase editBase) {
            return editBase.getFieldName().equals(fieldName) && editBase.getOwnerClass().equals(ownerClass);
        }

        /**
         * Appends the matching entries of baseClasses to this list without clearing it first; o's
         * runtime class decides the owner-class match.
         */
        public void addForObject(Object objectToQuery, Object o, TThis baseClasses) {
            Class<?> aClass = o.getClass();
            addAll(UtilList.filterSafe(AutoWeb.getInstance(),baseClasses,eo-> EditBases.matchesObject(aClass,o, objectToQuery,eo)));
        }

        /**
         * Returns the first entry whose name and owner class match exactly, in the order the
         * entries were added.
         */
        public T get(String fieldName, Class ownerClass) {
            return UtilList.findFirst(CommonApplication.getInstance(), this, baseClass-> EditBases.matchesField(fieldName, ownerClass, baseClass));
        }
    }

    public static class EditFields extends EditBases<EditFields, EditField>{
        /**
         * Builds a fresh list on each call, so the shared catalogue is filtered but never changed;
         * o is the edited object and objectToQuery feeds dependences that carry a query function.
         */
        public static EditFields getForObject(Object objectToQuery, Object o) {
            EditFields editFields = new EditFields();
            editFields.addForObject(objectToQuery, o, ApiEditing.getEditFields());
            return editFields;
        }
    }

    public static class EditObjects extends EditBases<EditObjects, EditObject>{
        /**
         * Works like EditFields.getForObject, but over the nested-object catalogue.
         */
        public static EditObjects getForObject(Object objectToQuery, Object o){
            EditObjects editObjects = new EditObjects();
            editObjects.addForObject(objectToQuery, o,ApiEditing.getEditObjects());
            return editObjects;
        }
    }

    /**
     * Holds one editable property's owner class, name, label and help resource ids, optional
     * dependence, and its lazily resolved accessors.
     */
    public static class EditBase {
        private String fieldName;
        private int nameResId;
        private int descriptionResId;
        private Class<?> ownerClass;
        private Method getMethod;
        private Method setMethod;

        public EditBase(Class<?> ownerClass, String fieldName, int nameResId, int descriptionResId) {
            this.ownerClass = ownerClass;
            this.fieldName = fieldName;
            this.nameResId = nameResId;
            this.descriptionResId = descriptionResId;
        }

        /**
         * e.g. with fieldName "authType", prefix "set" gives "setAuthType".
         */
        private String getMethodName(String methodPrefix) {
            return ApiEditing.getMethodName(methodPrefix, fieldName);
        }

        /**
         * Resolves the text through AutoWeb.getInstance() on each call instead of storing it.
         */
        private String getString(int resId){
            return AutoWeb.getInstance().getString(resId);
        }

        public String getDescription() {
            return getString(getDescriptionResId());
        }

        public int getDescriptionResId() {
            return descriptionResId;
        }

        private EditDependence editDependence;

        public EditDependence getEditDependence() {
            return editDependence;
        }

        public String getFieldName() {
            return fieldName;
        }

        /**
         * getMethod searches public methods, inherited ones included. If none is found it prints
         * the stack trace and returns null, and the cache stays empty, so the next call searches
         * again.
         */
        public Method getGetMethod() {
            if (getMethod ==null){
                try {
                    getMethod = ownerClass.getMethod(getMethodName("get"));
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            return getMethod;
        }

        public String getName() {
            return getString(getNameResId());
        }

        public int getNameResId() {
            return nameResId;
        }

        public Class<?> getOwnerClass() {
            return ownerClass;
        }

        /**
         * Looks up the setter whose parameter type is the getter's return type, e.g. getIsArray
         * then setIsArray. If the getter is missing, getReturnType on null throws
         * NullPointerException, which this catch does not handle.
         */
        public Method getSetMethod() {
            if (setMethod ==null){
                try {
                    setMethod = ownerClass.getMethod(getMethodName("set"), getGetMethod().getReturnType());
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            return setMethod;
        }

        public void setDescriptionResId(int descriptionResId) {
            this.descriptionResId = descriptionResId;
        }

        /**
         * Returns this so entries can be configured inline while the catalogue is built.
         */
        public EditBase setEditDependence(EditDependence editDependence) {
            this.editDependence = editDependence;
            return this;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        /**
         * Lets a caller supply the accessor directly, bypassing the name-based lookup on the next
         * call to the getter.
         */
        public void setGetMethod(Method getMethod) {
            this.getMethod = getMethod;
        }

        public void setNameResId(int nameResId) {
            this.nameResId = nameResId;
        }

        public void setOwnerClass(Class<?> ownerClass) {
            this.ownerClass = ownerClass;
        }

        public void setSetMethod(Method setMethod) {
            this.setMethod = setMethod;
        }
    }
}
