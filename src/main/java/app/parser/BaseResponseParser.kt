package app.parser

import app.response.ErrorResponseParser

/**
 * Base of the JSON response parsers: subclasses read the body; an error body is the Epoxy (APX)
 * error, read by [ErrorResponseParser].
 */
abstract class BaseResponseParser : ErrorResponseParser()
